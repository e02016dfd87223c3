/*
 * Holds a set of app configuration values, almost all kept as plain strings, plus a few nested
 * objects for images, binding tips and ticket-type screening. Every field is private and no
 * accessors or constructors are declared, so values can only be set or read from inside this class
 * or through reflection, as a JSON mapper does.
 */
package com.quanonix.ticket.model;

public class ConfigObject
{
	private String ShowCinemaScheduleNotice;
	
	private String ShowWeiXinShare;
	
	private String UnbindInterfacebeta;
	
	private String CreateMemberCardFlg;
	
	private String ALIFee;
	
	private String StartBtTextColor;
	
	private String AppWelcome;
	
	private String AppCity;
	
	private String BaiduMapKey;
	
	private String DeployTime;
	
	private String LoginTime;
	
	private String UnfoldShowFlag;
	
	private String UnfoldShowNum;
	
	private String BuyNotice; // 购票须知
	
	private String PayMethodBuyNotice;// 购票订单支付要求
	
	private String BookNotice; // 预订须知
	
	private String PayMethodBookingNotice; // 预订订单支付要求
	
	private String CopyrightShow;
	
	private String qrySpecialCard;

	private String TheatreModule;

	private String ShowFilmPage;
	
	private String MemberCardBindHint;
	
	private String MemberCardBindingOption;// 会员卡管理中添加按钮是否添加扫描按钮
	
	private String ShowLocationSelectorFirstLaunch;
	
	private String ShowThirdLogin;
	
	private String SelectSeatNotice;
	
	private String HallNotice;
	
	private String MarketPriceFlg;
	
	/**
	 * Typed as an object rather than a string, unlike most of its neighbouring fields.
	 */
	private CinemaDetialImages cinemaDetialimages;
	
	private String GuidePageCount;// 新手引导图片数量
	
	private String MBCAllInOne;// 会员繁衍的余额和积分信息合并
	
	private String MBCOrderSuccessNotice; // 会员卡账户支付成功显示的提示文本
	
	private String MBCBookedSuccessNotice; // 会员卡预付支付成功显示的提示文本
	
	private String OtherOrderSuccessNotice; // 其它支付成功显示的提示文本
	
	private String OtherBookedSuccessNotice; // 其它支付成功显示的提示文本
	
	private String TicketTypeAutoSelect; // 票型自动选择
	
	private String ModifyMBCInfosAccordingToIDCard; // 根据各个影院对身份证号码长度的不同修改绑卡时相关提示说明的文本提示信息
	
	private MemberCardBindTip BindMemberCardTip; // 会员卡绑定的提示文本
	
	private String MBCInfoOnlyAllowModifyPhoneNum; // 除了手机号码之外的所有的会员卡信息均禁止修改
	
	private String MBCLoginForbidden; // 是否从首页进入要屏蔽会员卡登录功能
	
	private String MBCBuyTicketsShowConfirmId; // 是否需要显示确认绑卡信息面板
	
	/**
	 * The field shares its type's name; Java allows this, and an unqualified use of the name in an
	 * expression means the field, not the type.
	 */
	private ScreenMBCTicketTypeForDiscount ScreenMBCTicketTypeForDiscount;
	
	private String ReChargeTimes;        //充值次数
	
	/**
	 * The same sharing of field and type name applies here.
	 */
	private ScreenTicketType ScreenTicketType;  //屏蔽票型
}
