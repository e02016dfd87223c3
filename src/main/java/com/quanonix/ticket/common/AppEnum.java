/*
 * Lists the cinema builds the app can run as, each carrying a display name. The one matching the
 * installed package is picked through a chain of exact string comparisons.
 */
package com.quanonix.ticket.common;

public class AppEnum {

	/**
	 * Each constant other than generic is named after the last segment of its package, e.g. kewen
	 * for com.quanonix.ticket.kewen. generic has no package branch and is reached only as the
	 * fallback.
	 */
	public enum AppFeature {
		generic("示范影院01"), ume("示范影院02"), kewen("示范影院03"), pl("示范影院04"),capital("示范影院05"),
		rivegauche("示范影院06"), cinecube("示范影院07"), huayi("示范影院08"), ua("示范影院09"), eegua("示范影院10"), luxin("示范影院11"), coastalcity("示范影院12"),
		zysztheatre("示范影院13"), sunwah("示范影院14"), galaxycinema("示范影院15"), bona("示范影院16"), hpyd("示范影院17"),
		/**
		 * Display names are not unique: hzzyng and whhy carry the same text, so getName cannot
		 * tell these two apart.
		 */
		hzzyng("示范影院18"),whhy("示范影院18"),polyshibo("示范影院19"),tzxsd("示范影院20"),
		qpyl("示范影院21"),aona("示范影院22"),sjhq("示范影院23"),xingguang("示范影院24"),
		chonghe("示范影院25"),zjg("示范影院26"),
		jujiao("示范影院27"),
		jinyi("示范影院28"),
		zynf("示范影院29");

		private final String name;

		/**
		 * Each constant passes its display name here once, when the enum class loads.
		 */
		AppFeature(String s) {
			name = s;
		}

		public String getName() {
			return this.name;
		}
	};

	/**
	 * Maps an exact package name to its feature. Any unknown or null name gives generic, so a new
	 * build also needs a branch here. Example: "com.quanonix.ticket.bona" gives bona.
	 */
	public static AppFeature getAppFeature(String pkgName) {
		// Calling equals on each literal rather than on pkgName lets a null name fall through
		// without throwing. Every literal is distinct, so the order of checks never changes the
		// result.
		return "com.quanonix.ticket.ume".equals(pkgName) ? AppFeature.ume : "com.quanonix.ticket.kewen".equals(pkgName) ? AppFeature.kewen : 
			"com.quanonix.ticket.pl".equals(pkgName) ? AppFeature.pl : "com.quanonix.ticket.capital".equals(pkgName) ? AppFeature.capital :
			"com.quanonix.ticket.rivegauche".equals(pkgName) ? AppFeature.rivegauche :
			"com.quanonix.ticket.ua".equals(pkgName) ? AppFeature.ua : "com.quanonix.ticket.luxin".equals(pkgName) ? AppFeature.luxin :
			"com.quanonix.ticket.coastalcity".equals(pkgName) ? AppFeature.coastalcity : "com.quanonix.ticket.zysztheatre".equals(pkgName) ? AppFeature.zysztheatre :
			"com.quanonix.ticket.sunwah".equals(pkgName) ? AppFeature.sunwah : "com.quanonix.ticket.galaxycinema".equals(pkgName) ? AppFeature.galaxycinema :
			"com.quanonix.ticket.bona".equals(pkgName) ? AppFeature.bona : "com.quanonix.ticket.hpyd".equals(pkgName) ? AppFeature.hpyd :
			"com.quanonix.ticket.hzzyng".equals(pkgName) ? AppFeature.hzzyng : "com.quanonix.ticket.whhy".equals(pkgName) ? AppFeature.whhy :
			"com.quanonix.ticket.polyshibo".equals(pkgName) ? AppFeature.polyshibo : "com.quanonix.ticket.cinecube".equals(pkgName) ? AppFeature.cinecube :
			"com.quanonix.ticket.sjhq".equals(pkgName) ? AppFeature.sjhq : "com.quanonix.ticket.tzxsd".equals(pkgName) ? AppFeature.tzxsd :
			"com.quanonix.ticket.qpyl".equals(pkgName) ? AppFeature.qpyl : "com.quanonix.ticket.aona".equals(pkgName) ? AppFeature.aona :
			"com.quanonix.ticket.jinyi".equals(pkgName) ? AppFeature.jinyi : "com.quanonix.ticket.huayi".equals(pkgName) ? AppFeature.huayi :
			"com.quanonix.ticket.xingguang".equals(pkgName) ? AppFeature.xingguang : "com.quanonix.ticket.zjg".equals(pkgName) ? AppFeature.zjg :
			"com.quanonix.ticket.eegua".equals(pkgName) ? AppFeature.eegua : "com.quanonix.ticket.jujiao".equals(pkgName) ? AppFeature.jujiao :
			"com.quanonix.ticket.chonghe".equals(pkgName) ? AppFeature.chonghe : "com.quanonix.ticket.zynf".equals(pkgName) ? AppFeature.zynf :
			AppFeature.generic;
	}
}
