/*
 * Narrows discount terms to the payment methods a site supports, then merges those terms' payments
 * into the site's payment list. filterFavourableTermFilter prunes in place: it removes unsupported
 * payments from each term's list, drops terms left with none from the terms list, and returns the
 * survivors keyed by id. refreshBuyNormalList then places each surviving term payment right after
 * the site entry with the same paymentMethod.
 */
package com.quanonix.ticket.datadevelop;

import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.model.FavourableTerms;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此类是处理所有过滤FavourableTerm公用方法
 * 
 */
public class FavourableTermFilter {
	/**
	 * 取得一个取得符合Payments过滤后的FavourableTerm Map
	 * 
	 * @param favouableTerms
	 *            待过滤的FavourableTerms
	 * @param buyNormalList
	 *            站点所拥有的PayMent
	 * @return
	 */
	public Map<String, FavourableTerm> filterFavourableTermFilter(
			FavourableTerms favouableTerms, List<BookingType> buyNormalList) {
		Set<String> buySet = changeToSet(buyNormalList);

		// 取得FavourTermsMap,Key为FavourableTerm的id
		HashMap<String, FavourableTerm> favMap = new HashMap<String, FavourableTerm>();

		// 所有的payMent都不支持时则返回null
		if (buySet == null || buySet.isEmpty()) {
			// With no supported methods, null is returned before any term is touched, so callers
			// must handle null as well as an empty map.
			return null;
		}
		List<FavourableTerm> listFT = favouableTerms.getFavourableTerms();
		for (int i = 0; i < listFT.size(); i++) {
			// 取得过滤后的payment表
			List<BookingType> listP = filterPayment(listFT.get(i).getPayments(),
					buySet);
			// 当所有的PayMent支持都没有时，则不添加入信息中
			if (AndroidUtil.isEmpty(listP)) {
				// Removing shifts the next term into slot i, so i is stepped back to avoid
				// skipping it. Example: with supported methods {A,B}, a term paying [A,C] keeps
				// [A] and stays, while a term paying [C] is left empty and is dropped.
				listFT.remove(i);
				i--;
			} else {
				// 记录下所有表示正常的FavourableTerm对象
				favMap.put(listFT.get(i).getId(), listFT.get(i));
			}
		}
		return favMap;
	}

	/**
	 * 把列表转为Set表
	 * 
	 * @param buyNormalList
	 * @return
	 */
	private Set<String> changeToSet(List<BookingType> buyNormalList) {
		// 列表为空时则返回null
		if (AndroidUtil.isEmpty(buyNormalList)) {
			return null;
		}
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < buyNormalList.size(); i++) {
			set.add(buyNormalList.get(i).getPaymentMethod());
		}
		return set;
	}

	/**
	 * 对payment进行过滤
	 * 
	 * @param listP
	 * @param buySet
	 * @return
	 */
	private List<BookingType> filterPayment(List<BookingType> listP,
			Set<String> buySet) {
		if (AndroidUtil.isEmpty(listP)) {
			// An empty payment list becomes null; the caller treats null and empty alike, dropping
			// the term.
			listP = null;
		} else {
			// 根据buyTypeList判断该支付方式是否被支持
			for (int j = 0; j < listP.size(); j++) {
				// 当该支付方式不被支持时，移除该项
				if (!buySet.contains(listP.get(j).getPaymentMethod())) {
					// The index is stepped back after each removal, so the element that moved into
					// slot j is still checked.
					listP.remove(j);
					j--;
				}
			}
		}
		return listP;
	}

	/**
	 * 整理一个商品所能支持的终极的BuyNormalList
	 * 
	 * @param favMap
	 *            经过FilterBuyTypes过滤过的
	 * @param buyNormalList
	 *            支付方式的List
	 * @return
	 */
	public List<BookingType> refreshBuyNormalList(
			Map<String, FavourableTerm> favMap, List<BookingType> buyNormalList) {
		List<BookingType> buyNormalListEx = new ArrayList<BookingType>();
		List<BookingType> tempList = new ArrayList<BookingType>();

		// 把所有的特价有的支付方式全部都放入到另外一个temp中
		if (favMap != null) {
			for (Map.Entry<String, FavourableTerm> fav : favMap.entrySet()) {
				// Term payments whose method appears nowhere in buyNormalList are never moved, so
				// they are left out of the result.
				tempList.addAll(fav.getValue().getPayments());
			}
		}

		// 优先把buyNormalList里的记录依次放到buyNormalListEx中
		for (BookingType bt : buyNormalList) {
			buyNormalListEx.add(bt);

			// 对BookingType进行筛选,实质上只有一条数据的可能性,但这里规划多条的可能性
			for (int i = 0; i < tempList.size(); i++) {
				// 把tempList中一样paymentMethod的数据移动到buyNormalListEx中
				if (isTheSamePayMethod(bt, tempList.get(i))) {
					// Example: buyNormalList [A,B] and a term payment B2 with method B give
					// [A,B,B2]. Because B2 is removed from tempList, it is added only once even if
					// buyNormalList lists method B twice.
					buyNormalListEx.add(tempList.remove(i));
					i--;
				}
			}
		}
		return buyNormalListEx;
	}

	/**
	 * 判断两个buyType是否相同
	 * 
	 * @return
	 */
	private boolean isTheSamePayMethod(BookingType bt, BookingType tempBt) {
		// 当两个bookType的paymentMethod也一样时，则认为他们是一样的
		if (bt.getPaymentMethod().equals(tempBt.getPaymentMethod())) {
			return true;
		} else {
			return false;
		}
	}
}
