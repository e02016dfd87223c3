/*
 * Serializable application configuration holding feature flags, notice texts, counts, BaiduMapKey
 * and several nested settings objects, each exposed through a plain getter and setter. All but
 * four fields are Strings, so flags such as ShowThirdLogin hold text like "false" rather than a
 * boolean, and callers must compare or parse them. The four nested fields are BindMemberCardTip,
 * ScreenTicketType, ScreenMBCTicketTypeForDiscount and cinemaDetialimages. No setter validates or
 * converts its input.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Config implements Serializable {
    /**
     * The fixed serialVersionUID keeps the stream version check stable across recompiles. Altering
     * it makes earlier serialized Config instances fail to load with InvalidClassException, and
     * changing a field's type can also break reading old data.
     */
    private static final long serialVersionUID = -4381124120613263462L;
    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */
    private String TheatreModule;
    /**
     * Field names start with capital letters, unlike Java convention, while the accessors use the
     * usual get and set prefixes. It is the field spelling, not the accessor name, that the note
     * above says must not change.
     */
    private String MemberCardBindingOption;
    private String AppCity;
    private String DeployTime;
    private String AppWelcome;
    private String MarketPriceFlg;
    private String CreateMemberCardFlg;
    private String UnfoldShowFlag;
    /**
     * UnfoldShowNum is a count kept as text, so a caller must parse it, for example "3" to 3, and
     * decide what null or a non-number means.
     */
    private String UnfoldShowNum;
    /**
     * LoginTime, DeployTime and ReChargeTimes are strings, and this class checks no unit or format
     * for them.
     */
    private String LoginTime;
    /**
     * The type name and the field name differ here: the field BindMemberCardTip holds a
     * MemberCardBindTip and is reached through getBindMemberCardTip.
     */
    private MemberCardBindTip BindMemberCardTip;
    private String BaiduMapKey;
    private String MBCOrderSuccessNotice;
    private String SelectSeatNotice;
    /**
     * The notice fields, from MBCOrderSuccessNotice through BookNotice and on to
     * OtherBookedSuccessNotice and HallNotice, are independent strings; none of them is built from
     * another here.
     */
    private String PayMethodBookingNotice;
    private String PayMethodBuyNotice;
    private String MBCBookedSuccessNotice;
    private String OtherOrderSuccessNotice;
    private String MBCInfoOnlyAllowModifyPhoneNum;
    private String ShowCinemaScheduleNotice;
    private String BuyNotice;
    private String BookNotice;
    /**
     * Like the other flag-style fields, TicketTypeAutoSelect is null when unset. Calling equals on
     * the field then throws a NullPointerException, while "true".equals(field) returns false.
     */
    private String TicketTypeAutoSelect;
    private String MBCBuyTicketsShowConfirmId;
    private String ReChargeTimes;
    /**
     * ALIFee is a string, so any fee arithmetic needs a conversion first, such as parsing "0.6" to
     * a decimal.
     */
    private String ALIFee;
    private String MBCAllInOne;
    private String MBCLoginForbidden;
    private String ShowFilmPage;
    private String ShowThirdLogin;// false,不显示第三方登陆界面
    private String CopyrightShow;// false,不显示关于页面的 [版权所有...]
    private String ShowLocationSelectorFirstLaunch;// false,不显示地图选择器
    /**
     * The field has the same name as its type, ScreenTicketType. Inside this class, a bare
     * ScreenTicketType in an expression means the field, which is why the setter parameter uses a
     * lower-case name.
     */
    private ScreenTicketType ScreenTicketType;
    private String ModifyMBCInfosAccordingToIDCard;
    private ScreenMBCTicketTypeForDiscount ScreenMBCTicketTypeForDiscount;
    /**
     * cinemaDetialimages starts lower-case, unlike its neighbours, and its accessors keep the same
     * spelling: getCinemaDetialimages and setCinemaDetialimages.
     */
    private CinemaDetialImages cinemaDetialimages;
    /**
     * GuidePageCount is another count stored as text, so "4" must be parsed before it can be used
     * as a number.
     */
    private String GuidePageCount;
    private String MemberCardBindHint;
    private String UnbindInterfacebeta;
    private String OtherBookedSuccessNotice;
    private String qrySpecialCard;
    private String HallNotice;
    private String ShowWeiXinShare;
    //启动按钮字体颜色 0:黑色（默认）   1：白色
    private String StartBtTextColor;

    public String getShowWeiXinShare() {
        return ShowWeiXinShare;
    }

    public void setShowWeiXinShare(String showWeiXinShare) {
        ShowWeiXinShare = showWeiXinShare;
    }

    public String getHallNotice() {
        return HallNotice;
    }

    public void setHallNotice(String hallNotice) {
        HallNotice = hallNotice;
    }

    public String getALIFee() {
        return ALIFee;
    }

    public void setALIFee(String aLIFee) {
        ALIFee = aLIFee;
    }

    public String getReChargeTimes() {
        return ReChargeTimes;
    }

    public void setReChargeTimes(String reChargeTimes) {
        ReChargeTimes = reChargeTimes;
    }

    public String getDeployTime() {
        return DeployTime;
    }

    public void setDeployTime(String deployTime) {
        DeployTime = deployTime;
    }

    public String getAppWelcome() {
        return AppWelcome;
    }

    public void setAppWelcome(String appWelcome) {
        AppWelcome = appWelcome;
    }

    public String getAppCity() {
        return AppCity;
    }

    public void setAppCity(String appCity) {
        AppCity = appCity;
    }

    public String getCreateMemberCardFlg() {
        return CreateMemberCardFlg;
    }

    public void setCreateMemberCardFlg(String createMemberCardFlg) {
        CreateMemberCardFlg = createMemberCardFlg;
    }

    public String getMarketPriceFlg() {
        return MarketPriceFlg;
    }

    public void setMarketPriceFlg(String marketPriceFlg) {
        MarketPriceFlg = marketPriceFlg;
    }

    public String getUnfoldShowFlag() {
        return UnfoldShowFlag;
    }

    /**
     * Uses this. although the parameter name already differs by case, so either form assigns the
     * field.
     */
    public void setUnfoldShowFlag(String unfoldShowFlag) {
        this.UnfoldShowFlag = unfoldShowFlag;
    }

    public String getUnfoldShowNum() {
        return UnfoldShowNum;
    }

    public void setUnfoldShowNum(String unfoldShowNum) {
        this.UnfoldShowNum = unfoldShowNum;
    }

    public String getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(String loginTime) {
        LoginTime = loginTime;
    }

    /**
     * Returns null until a MemberCardBindTip is set; no default object is created.
     */
    public MemberCardBindTip getBindMemberCardTip() {
        return BindMemberCardTip;
    }

    public void setBindMemberCardTip(MemberCardBindTip bindMemberCardTip) {
        BindMemberCardTip = bindMemberCardTip;
    }

    public String getBaiduMapKey() {
        return BaiduMapKey;
    }

    public void setBaiduMapKey(String baiduMapKey) {
        BaiduMapKey = baiduMapKey;
    }

    public String getMBCOrderSuccessNotice() {
        return MBCOrderSuccessNotice;
    }

    public void setMBCOrderSuccessNotice(String mBCOrderSuccessNotice) {
        MBCOrderSuccessNotice = mBCOrderSuccessNotice;
    }

    public String getSelectSeatNotice() {
        return SelectSeatNotice;
    }

    public void setSelectSeatNotice(String selectSeatNotice) {
        SelectSeatNotice = selectSeatNotice;
    }

    public String getPayMethodBookingNotice() {
        return PayMethodBookingNotice;
    }

    public void setPayMethodBookingNotice(String payMethodBookingNotice) {
        PayMethodBookingNotice = payMethodBookingNotice;
    }

    public String getPayMethodBuyNotice() {
        return PayMethodBuyNotice;
    }

    public void setPayMethodBuyNotice(String payMethodBuyNotice) {
        PayMethodBuyNotice = payMethodBuyNotice;
    }

    public String getMemberCardBindingOption() {
        return MemberCardBindingOption;
    }

    public void setMemberCardBindingOption(String memberCardBindingOption) {
        MemberCardBindingOption = memberCardBindingOption;
    }

    public String getTheatreModule() {
        return TheatreModule;
    }

    public void setTheatreModule(String theatreModule) {
        TheatreModule = theatreModule;
    }

    public String getMBCBookedSuccessNotice() {
        return MBCBookedSuccessNotice;
    }

    public void setMBCBookedSuccessNotice(String mBCBookedSuccessNotice) {
        MBCBookedSuccessNotice = mBCBookedSuccessNotice;
    }

    public String getOtherOrderSuccessNotice() {
        return OtherOrderSuccessNotice;
    }

    public void setOtherOrderSuccessNotice(String otherOrderSuccessNotice) {
        OtherOrderSuccessNotice = otherOrderSuccessNotice;
    }

    public String getMBCInfoOnlyAllowModifyPhoneNum() {
        return MBCInfoOnlyAllowModifyPhoneNum;
    }

    public void setMBCInfoOnlyAllowModifyPhoneNum(
            String mBCInfoOnlyAllowModifyPhoneNum) {
        MBCInfoOnlyAllowModifyPhoneNum = mBCInfoOnlyAllowModifyPhoneNum;
    }

    public String getShowCinemaScheduleNotice() {
        return ShowCinemaScheduleNotice;
    }

    public void setShowCinemaScheduleNotice(String showCinemaScheduleNotice) {
        ShowCinemaScheduleNotice = showCinemaScheduleNotice;
    }

    public String getBuyNotice() {
        return BuyNotice;
    }

    public void setBuyNotice(String buyNotice) {
        BuyNotice = buyNotice;
    }

    public String getBookNotice() {
        return BookNotice;
    }

    public void setBookNotice(String bookNotice) {
        BookNotice = bookNotice;
    }

    public String getTicketTypeAutoSelect() {
        return TicketTypeAutoSelect;
    }

    public void setTicketTypeAutoSelect(String ticketTypeAutoSelect) {
        TicketTypeAutoSelect = ticketTypeAutoSelect;
    }

    public String getMBCBuyTicketsShowConfirmId() {
        return MBCBuyTicketsShowConfirmId;
    }

    public void setMBCBuyTicketsShowConfirmId(String mBCBuyTicketsShowConfirmId) {
        MBCBuyTicketsShowConfirmId = mBCBuyTicketsShowConfirmId;
    }

    public String getMBCAllInOne() {
        return MBCAllInOne;
    }

    public void setMBCAllInOne(String mBCAllInOne) {
        MBCAllInOne = mBCAllInOne;
    }

    public String getMBCLoginForbidden() {
        return MBCLoginForbidden;
    }

    public void setMBCLoginForbidden(String mBCLoginForbidden) {
        MBCLoginForbidden = mBCLoginForbidden;
    }

    public String getShowFilmPage() {
        return ShowFilmPage;
    }

    public void setShowFilmPage(String showFilmPage) {
        ShowFilmPage = showFilmPage;
    }

    public String getShowThirdLogin() {
        return ShowThirdLogin;
    }

    public void setShowThirdLogin(String showThirdLogin) {
        ShowThirdLogin = showThirdLogin;
    }

    public String getCopyrightShow() {
        return CopyrightShow;
    }

    /**
     * The parameter has exactly the field's name, so this. is required. Without it, the statement
     * would assign the parameter to itself and the field would stay unchanged.
     */
    public void setCopyrightShow(String CopyrightShow) {
        this.CopyrightShow = CopyrightShow;
    }

    public String getShowLocationSelectorFirstLaunch() {
        return ShowLocationSelectorFirstLaunch;
    }

    public void setShowLocationSelectorFirstLaunch(String showLocationSelectorFirstLaunch) {
        ShowLocationSelectorFirstLaunch = showLocationSelectorFirstLaunch;
    }

    /**
     * Returns the field, not the type, because the shared name resolves to the variable in this
     * expression.
     */
    public ScreenTicketType getScreenTicketType() {
        return ScreenTicketType;
    }

    public void setScreenTicketType(ScreenTicketType screenTicketType) {
        ScreenTicketType = screenTicketType;
    }

    public String getModifyMBCInfosAccordingToIDCard() {
        return ModifyMBCInfosAccordingToIDCard;
    }

    public void setModifyMBCInfosAccordingToIDCard(
            String modifyMBCInfosAccordingToIDCard) {
        ModifyMBCInfosAccordingToIDCard = modifyMBCInfosAccordingToIDCard;
    }

    public ScreenMBCTicketTypeForDiscount getScreenMBCTicketTypeForDiscount() {
        return ScreenMBCTicketTypeForDiscount;
    }

    /**
     * The parameter name screenTicketTypeForDiscount drops MBC but still assigns the
     * ScreenMBCTicketTypeForDiscount field.
     */
    public void setScreenMBCTicketTypeForDiscount(ScreenMBCTicketTypeForDiscount screenTicketTypeForDiscount) {
        ScreenMBCTicketTypeForDiscount = screenTicketTypeForDiscount;
    }

    public String getGuidePageCount() {
        return GuidePageCount;
    }

    public void setGuidePageCount(String guidePageCount) {
        GuidePageCount = guidePageCount;
    }

    /**
     * Returns the stored reference, so changes made to the returned object are also seen through
     * this Config.
     */
    public CinemaDetialImages getCinemaDetialimages() {
        return cinemaDetialimages;
    }

    public void setCinemaDetialimages(CinemaDetialImages cinemaDetialimages) {
        this.cinemaDetialimages = cinemaDetialimages;
    }

    public String getMemberCardBindHint() {
        return MemberCardBindHint;
    }

    public void setMemberCardBindHint(String memberCardBindHint) {
        MemberCardBindHint = memberCardBindHint;
    }

    /**
     * UnbindInterfacebeta keeps its lower-case b in both accessor names.
     */
    public String getUnbindInterfacebeta() {
        return UnbindInterfacebeta;
    }

    public void setUnbindInterfacebeta(String unbindInterfacebeta) {
        this.UnbindInterfacebeta = unbindInterfacebeta;
    }

    public String getOtherBookedSuccessNotice() {
        return OtherBookedSuccessNotice;
    }

    public void setOtherBookedSuccessNotice(String otherBookedSuccessNotice) {
        OtherBookedSuccessNotice = otherBookedSuccessNotice;
    }

    /**
     * qrySpecialCard also starts lower-case, and its accessors capitalise only the first letter:
     * getQrySpecialCard and setQrySpecialCard.
     */
    public String getQrySpecialCard() {
        return qrySpecialCard;
    }

    public void setQrySpecialCard(String qrySpecialCard) {
        this.qrySpecialCard = qrySpecialCard;
    }

    /**
     * Unlike most getters here, it reads through this., which has the same effect as a bare field
     * name.
     */
    public String getStartBtTextColor() {
        return this.StartBtTextColor;
    }

    public void setStartBtTextColor(String value) {
        this.StartBtTextColor = value;
    }
}
