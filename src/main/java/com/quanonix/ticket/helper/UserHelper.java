/*
 * Holds user-related lookups behind one shared instance; its only method picks a ticket from a
 * list by show time.
 */
package com.quanonix.ticket.helper;

import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 用户类Helper
 */
public class UserHelper {

    private UserHelper() {

    }

    public static UserHelper getInstance() {
        return UserHelperHolder.Instance;
    }

    private static class UserHelperHolder {
        private static UserHelper Instance = new UserHelper();
    }

    /**
     * 获取最近的一张订单
     * 
     * @param listTicket
     * @return
     */
    public TicketObject selectNearestTicket(List<TicketObject> listTicket) {
        // Returns the ticket with the earliest show time among entries whose time passes
        // checkDateTime; entries that fail the check are skipped. Because after is strict, a tie
        // keeps the earlier position. For example, with positions 0 and 2 valid and position 1
        // invalid, whichever of 0 and 2 has the earlier time is returned. An empty list, or one
        // with no valid times, returns null.
        if (!AndroidUtil.isEmpty(listTicket)) {
            Date selectDate = null;
            int selectPosition = -1;
            for (int i = 0; i < listTicket.size(); i++) {
                String dateStr = listTicket.get(i).getShowTime();
                if (AndroidUtil.checkDateTime(dateStr)) {
                    if (selectDate == null) {
                        selectDate = TimeUtil.getStringDateToDate(dateStr);
                        selectPosition = i;
                    } else {
                        if (selectDate.after(TimeUtil.getStringDateToDate(dateStr))) {
                            selectDate = TimeUtil.getStringDateToDate(dateStr);
                            selectPosition = i;
                        }
                    }
                }
            }
            if (selectPosition != -1) {
                TicketObject selectObject = listTicket.get(selectPosition);
                return selectObject;
            }
        }
        return null;
    }

}
