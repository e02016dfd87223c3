/*
 * Checks that a seat selection leaves no single empty seat cut off beside a selected seat.
 * checkSelectSeat walks the seat list and, for each selected seat, asks checkLeftAndRight about
 * each side, passing the list neighbours one and two positions away. That check tests row and
 * column numbers to confirm the seats are really adjacent. Seats with status "B" or already
 * selected count as filled. When the nearby seats settle nothing, getMaxSelectNum measures how far
 * the run of consecutive columns extends in that direction.
 */
package com.quanonix.ticket.activity;

import com.quanonix.ticket.model.Seat;

import java.util.List;

public class CinemaSeatLogic {

	/**
	 * Expected in row-then-column order, so that list neighbours are usually seat neighbours;
	 * every neighbour is still checked by row and column.
	 */
	private List<Seat> listSeat;

	public CinemaSeatLogic(List<Seat> listSeat) {
		this.listSeat = listSeat;
	}

	/**
	 * Returns true for an empty list or when nothing is selected. Example: one row with columns 1
	 * to 4, only column 2 selected; the left check finds column 1 free with nothing beyond it, the
	 * scan to the right hits free column 3, and the result is false.
	 */
	public boolean checkSelectSeat() {
		for (int j = 0; j < listSeat.size(); j++) {
			Seat seatObject = listSeat.get(j);

			Seat leftOneSeat = null;
			if (j - 1 >= 0) {
				leftOneSeat = listSeat.get(j - 1);
			}

			Seat leftTwoSeat = null;
			if (j - 2 >= 0) {
				leftTwoSeat = listSeat.get(j - 2);
			}

			Seat RightOneSeat = null;
			if (j + 1 < listSeat.size()) {
				RightOneSeat = listSeat.get(j + 1);
			}

			Seat RightTwoSeat = null;
			if (j + 2 < listSeat.size()) {
				RightTwoSeat = listSeat.get(j + 2);
			}

			// Only selected seats are checked; every row and column number must be non-null
			// because intValue is called on them.
			if (seatObject.getSelectMark()) {
				int currentRowNum = seatObject.getRowNum().intValue();
				int currentColNum = seatObject.getColumnNum().intValue();

				boolean leftMark = checkLeftAndRight(j, currentRowNum,
						currentColNum, leftOneSeat, leftTwoSeat, "left");
				boolean rightMark = checkLeftAndRight(j, currentRowNum,
						currentColNum, RightOneSeat, RightTwoSeat, "right");
				if (!leftMark || !rightMark) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true when this side of the selected seat is acceptable; tempNum of 1 looks one
	 * column lower and -1 one column higher.
	 */
	private boolean checkLeftAndRight(int position, int currentRowNum,
			int currentColNum, Seat oneSeat, Seat twoSeat, String type) {
		// type=left为检查左边
		// type=right为检查右边
		int tempNum = 0;
		if (type.equals("left")) {
			tempNum = 1;
		} else if (type.equals("right")) {
			tempNum = -1;
		}

		// leftOneSeat
		if (oneSeat != null
				&& currentRowNum == oneSeat.getRowNum().intValue()
				&& currentColNum == oneSeat.getColumnNum().intValue() + tempNum
				&& !oneSeat.getSelectMark()
				&& !"B".equals(oneSeat.getStatusInd())) {
			// LeftTwoSeat
			if (twoSeat != null
					&& (currentRowNum != twoSeat.getRowNum().intValue()
					|| currentColNum == twoSeat.getColumnNum().intValue() + tempNum * 2)
					&& currentRowNum == twoSeat.getRowNum().intValue()) {
				// 两个左座位间是否空
				if (twoSeat != null
						&& currentRowNum == twoSeat.getRowNum().intValue()
						&& currentColNum == twoSeat.getColumnNum().intValue()
								+ tempNum * 2 && !twoSeat.getSelectMark()
						&& !"B".equals(twoSeat.getStatusInd())) {
					// Two free seats in a row beside the selection are acceptable. For example,
					// selecting column 1 with columns 2 and 3 free passes on the right.
					return true;
				}
				if (twoSeat != null
						&& currentRowNum == twoSeat.getRowNum().intValue()
						&& currentColNum == twoSeat.getColumnNum().intValue()
								+ tempNum * 2 && twoSeat.getSelectMark()) {
					// A selected seat two columns away would leave exactly one empty seat between
					// two selections.
					return false;
				}

				// Here the seat two over is "B". The outcome depends on the list entry at
				// position+tempNum: it is true when that entry is out of range, null, in another
				// row, "B", or not one column away.
				return position + tempNum < 0
						|| position + tempNum >= listSeat.size()
						|| listSeat.get(position + tempNum) == null
						|| listSeat.get(position + tempNum).getRowNum()
								.intValue() != currentRowNum
						|| "B".equals(listSeat.get(position + tempNum)
								.getStatusInd())
						|| ((listSeat.get(position + tempNum).getRowNum()
								.intValue() == currentRowNum) && (listSeat.get(
								position + tempNum).getColumnNum().intValue() - tempNum != currentColNum));
			} else {
				// Reached when no adjacent seat sits two columns over in this row.
				if (position + tempNum > 0 && position + tempNum < listSeat.size()
						&& "B".equals(listSeat.get(position + tempNum).getStatusInd())
						) {
					return true;
				}
				int maxColNum = getMaxSelectNum(position, currentRowNum, currentColNum, tempNum);

				// h starts at 0, which is the selected seat itself, and steps by tempNum; any free
				// seat that is not "B" within the run makes this side fail.
				for (int h = 0; h < maxColNum; h++) {
					if (!listSeat.get(h * tempNum + position).getSelectMark()
							&& !"B".equals(listSeat.get(h * tempNum + position)
									.getStatusInd())) {
						return false;
					}
				}
				return true;
			}
		}
		return true;
	}

	// 返回该方向上第一个不连续座位的偏移，全部连续时为座位数加一
	private int getMaxSelectNum(int position, int currentRowNum,
			int currentColNum, int tempNum) {
		// The first pass counts the seats in the current row that lie in the direction tempNum
		// points to.
		int result = 0;
		int maxColNum = 0;
		int j = 0;
		while (j < listSeat.size()) {
			if (listSeat.get(j).getRowNum().intValue() == currentRowNum) {
				if (tempNum == -1
						&& listSeat.get(j).getColumnNum().intValue() < currentColNum) {
					maxColNum = maxColNum + 1;
				}
				if (tempNum == 1
						&& listSeat.get(j).getColumnNum().intValue() > currentColNum) {
					maxColNum = maxColNum + 1;
				}
			}
			j++;
		}

		int h = 1;
		// The second pass stops at the first offset h whose entry is null or breaks column
		// continuity in this row; if none breaks, the result stays maxColNum + 1, and with a count
		// of 0 it returns 0.
		while (h <= maxColNum) {
			if (listSeat.get(h * tempNum + position) == null
					|| (listSeat.get(h * tempNum + position).getRowNum()
							.intValue() == currentRowNum
					&& listSeat.get(h * tempNum + position).getColumnNum()
							.intValue() - h * tempNum != currentColNum)) {
				result = h;
				break;
			}
			result = maxColNum + 1;
			h = h + 1;
		}
		return result;
	}
}
