/*
 * Stateless calculations for an order summary: a display string of locked seats, totals and counts
 * for selected goods, a ticket total based on the highest section price, and checks on whether a
 * cinema can sell goods alongside tickets. One shared instance is exposed through getInstance.
 */
package com.quanonix.ticket.helper;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.Price;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.util.AndroidUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 获取生成的订单信息
 */
public class PayMessageHelper {
    private PayMessageHelper() {
    }

    public static PayMessageHelper getInstance() {
        return PayMessageHelperHolder.Instance;
    }

    private static class PayMessageHelperHolder {
        private static PayMessageHelper Instance = new PayMessageHelper();
    }

    /**
     * 格式化为 排列和座位
     * 
     * @param lockSeats
     * @return
     */
    public String formateSeatStr(SeatLock lockSeats) {
        // A null lock or an empty seat list gives an empty string.
        String seatStr = "";
        if (lockSeats != null) {
            List<Seat> listSeat = lockSeats.getSeatList();
            if (AndroidUtil.isEmpty(listSeat)) {
                return seatStr;
            }
            for (int i = 0; i < listSeat.size(); i++) {
                String rowId = listSeat.get(i).getRowId();
                String colId = listSeat.get(i).getColumnId();
                seatStr = seatStr + rowId + "排" + colId + "座  ";
            }
            // Drops the final character of the joined text, so two seats in row 3, columns 5 and
            // 6, give "3排5座  3排6座 ".
            seatStr = seatStr.substring(0, seatStr.length() - 1);
            return seatStr;
        }
        return seatStr;
    }

    /**
     * 生成基础的 商品 价格
     * 
     * @param listgood
     * @return
     */
    public float createBasePosTotal(List<Good> listgood) {
        // BigDecimal keeps the sum exact until the final conversion to float. Each item adds its
        // sell price times its selected count, so 12.5 × 2 plus 8 × 1 gives 33.0. An empty list
        // gives 0.
        BigDecimal total = new BigDecimal("0");
        if (!AndroidUtil.isEmpty(listgood)) {
            for (Good good : listgood) {
                total = total.add(new BigDecimal(good.getSellPrice())
                        .multiply(new BigDecimal(good.getSelectNum().toString())));
            }
        }
        return total.floatValue();
    }

    /**
     * 生成商品总数
     * 
     * @param listgood
     * @return
     */
    public int createPosCount(List<Good> listgood) {
        int count = 0;
        if (!AndroidUtil.isEmpty(listgood)) {
            for (Good good : listgood) {
                count = count + good.getSelectNum();
            }
        }
        return count;
    }

    /**
     * 生成 票 价格
     *
     * @param showObject
     * @param ticketCount
     * @return
     */
    public float createBaseTicketTotal(Show showObject, int ticketCount) {
        float totalPrice = 0;
        if (showObject != null) {
            // Every ticket is priced at the highest standard price among the show's sections.
            // Sections at 35 and 40.5 with 2 tickets give 81.0, and a null show gives 0.
            totalPrice = Float.parseFloat(getHighestPrice(showObject.getPrice()))*ticketCount;
        }
        return totalPrice;
    }

    /**
     * 获取所有区域中最高的价格
     * 
     * @param price
     * @return
     */
    private String getHighestPrice(Price price) {
        // Starts from 0, so no sections, or only prices at or below 0, return "0.0". The float is
        // turned back into a string, and the caller parses it again.
        List<Section> sections = price.getListSection();
        float highest = 0;
        for (Section s : sections) {
            if (highest < Float.parseFloat(s.getStandard())) {
                highest = Float.parseFloat(s.getStandard());
            }

        }
        return highest+"";
    }

    /**
     * ticket and pos
     * 
     * @param cinema
     * @param buyGoods
     * @return
     */
    public boolean ismix(Cinema cinema, Goods buyGoods) {
        // Same condition as canMix, plus a non-null goods order.
        return cinema != null && cinema.getBoPosTypes() != null && buyGoods != null;
    }

    public boolean canMix(Cinema cinema) {
        return cinema != null && cinema.getBoPosTypes() != null;
    }
}
