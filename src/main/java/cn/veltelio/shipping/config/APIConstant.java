/*
 * Holds the endpoint URLs the app calls as static string constants. A few data endpoints are full
 * fixed URLs; the rest join a path onto one of two hosts read from ShippingApp when the class
 * initializes, URL_HOST for business calls and URL_CHAT_HOST for chat calls. Because those hosts
 * come from getInstance, the class must first be used after ShippingApp.onCreate has assigned the
 * instance and read its resources. It also holds the contact number, the social login keys, and
 * the weibo redirect URL and permission scope.
 */
package cn.veltelio.shipping.config;

import cn.veltelio.shipping.app.ShippingApp;

public class APIConstant {

    /**
     * These six are complete URLs on a fixed host and do not use the configured hosts. Because
     * they are constant strings, code that reads them does not run the class initializer, so they
     * work even before ShippingApp exists, unlike the host-derived URLs below.
     */
    public static final String GETADVANCEMANIFEST = "http://data.shipping.example/GetAdvanceManifest.ashx";
    public static final String GETCONTAINERCARGOSTATUS = "http://data.shipping.example/GetContainerCargoStatus.ashx";
    public static final String LOADINGSCHEDULE = "http://data.shipping.example/LoadingSchedule.ashx";
    public static final String NGBEPORT = "http://data.shipping.example/NGBEPORT.ashx";
    public static final String SHAEPORT = "http://data.shipping.example/SHAEPORT.ashx";
    /**
     * Below, paths under api/ are joined to URL_CHAT_HOST. CHATLOGN and CHATLOGN2 differ only by
     * the v2 segment. The three log URLs record single-chat sends and receipts, group sends and
     * group receipts separately.
     */
    public static final String SHIPSCHEDULE = "http://data.shipping.example/ShipSchedule.ashx";

    //接口根路径
    public static final String URL_HOST = ShippingApp.getInstance().urlhost;
    //聊天接口根路径
    public static final String URL_CHAT_HOST = ShippingApp.getInstance().urlChatHost;
    // 联系电话
    public static final String PHONE_NUM = ShippingApp.getInstance().phoneNum;


    /**
     * A constant string like the data URLs above, so reading it alone does not run the
     * initializer; TENCENT_ID, WBAPP_KEY, WBREDIRECT_URL and WBSCOPE further down are constants in
     * the same way.
     */
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";


    // 注册时发手机验证码
    public static final String GET_CODE = URL_HOST + "Users/SendPhoneCode";

    // 注册
    public static final String REGISTER = URL_HOST + "Users/PhoneRegister";

    // 登录
    public static final String LOGIN = URL_HOST + "Users/PhoneLogin";

    // 重设密码

   public static final String RESETPWD = URL_HOST + "Users/PhoneForgetPwd";


    // 获取委托核查页面参数

    public static final String GET_DROP_DOWN_LIST = URL_HOST + "BasicData/GetDropDownlist";


    // 提交委托列表页面

    public static final String OCEAN_FREIGHT = URL_HOST + "OceanFreight/PhoneOceanFreight";


    // 双清包税委托页面

    public static final String GENERATION_OCEAN_FREIGHT = URL_HOST + "OceanFreight/PhoneBookingAgentService";


    // 订单模块下码头列表

    public static final String GET_TERMINAL_BY_PORT = URL_HOST + "OceanFreight/GetTerminalByPort";

    // 企业简介

    public static final String GETENTERPRISE = URL_HOST + "OceanFreight/GetEnterprise";

    // 行业头条

    public static final String GETINDUSTRYHEADLINES = URL_HOST + "OceanFreight/GetIndustryHeadlines";

    // 特价采购

    public static final String GETBARGAINBUYING = URL_HOST + "OceanFreight/GetBargainBuying";

    // 物流精英

    public static final String GETLOGISTICSMANAGERS = URL_HOST + "OceanFreight/GetLogisticsManagers";


    // 订单模块下附加费列表
    public static final String SURCHARGE = URL_HOST + "OceanFreight/PhoneSurchargeByOceanFreightId";


    // 订单模块下服务列表
    public static final String SERVICE = URL_HOST + "OceanFreight/PhoneServiceByOceanFreightId";

    // 用户行为记录
    public static final String APPBEHAVIOR = URL_HOST + "OceanFreight/PhoneAopRecord";


    // 获取起始国家
    public static final String LOADCOUNTRY = URL_HOST + "RailwayService/PhoneLoadCountryList";

    // 获取目的地国家

    public static final String LOADDISCHARGECOUNTRY = URL_HOST + "RailwayService/PhoneDischargeCountryList";

    /**
     * Built from URL_HOST like its neighbours. Paths are sent exactly as written, including mixed
     * forms such as "phone/" and "Phone/", or "Admin/Phone" and "admin/Phone". EPODID and
     * GETPUSHMSG sit among the chat entries but also use URL_HOST. ORDERDETAIL has the same path
     * that UrlClass uses for its list URLs. WBSCOPE joins its permission names with commas and no
     * spaces.
     */
    public static final String PROVINCE = URL_HOST + "Controls/ProvinceList";

    // 提交铁路服务委托

    public static final String RAILWAYSERVICE = URL_HOST + "RailwayService/PhoneRailwayService";

    // 推荐人列表

    public static final String REFERRER = URL_HOST + "Users/GetReferrerList";

    // 首页请求接口获取数据

    public static final String BOOKINGCAST = URL_HOST + "OceanFreight/BookingCost";

    // 首页请求接口获取各类数据

    public static final String ADVERTISEMENT = URL_HOST + "Advertise/GetAdvertisingByIdAndTime";

    // 获取图片验证码

    public static final String VERIFICATIONCODE = URL_HOST + "OceanFreight/CheckCodeOrUpdate";

    // 获取汇率

    public static final String EXCHAGEREATE = URL_HOST + "admin/Phone/GetRate";

    // 订单详情

    public static final String ORDERDETAIL = URL_HOST + "OceanFreight/BookingList";

    // 个人中心

    public static final String USERINFO = URL_HOST + "phone/MyInterface";

    // 基本信息

    public static final String INFORMATION = URL_HOST + "phone/MyBasicInformation";


    // 我的积分接口

    public static final String INTEGRAL = URL_HOST + "phone/MyIntegral";

    // 我的商城订单接口

    public static final String MALLORDER = URL_HOST + "phone/MyMallOrder";

    // 更改基本信息

    public static final String UPDATEINFORMATION = URL_HOST + "phone/UpdateInformation";

    // 上传头像

    public static final String UPLOADHEAD = URL_HOST + "Phone/UploadHead";

    // 获取状态

    public static final String ZZZSTATUS = URL_HOST + "Phone/GetZZZStatus";

    // 我的运单接口

    public static final String PALLET = URL_HOST + "phone/OceanTenderIndex";

    // 详情接口

    public static final String PALLETDETAIL = URL_HOST + "phone/OceanTenderInfo";

    // 获取港口码头名称

    public static final String SMALLPORT = URL_HOST + "phone/GetPortTerMinalName";

    // 柜型接口

    public static final String BOXTYPE = URL_HOST + "Phone/GetBoxTypeList";

    // 编辑运单接口

    public static final String EDITPALLET = URL_HOST + "Phone/EditOceanTenderInfo";


    // 我的运单更改进度

    public static final String UPDATEOCEANSTATUS = URL_HOST + "Phone/UpdateOceanTenderStatus";


    // 委托订单详情

    public static final String ORDERDETAILREPORT = URL_HOST + "OceanFreight/GetBookingInfo";

    // 委托订单详情文档

    public static final String ORDERDUCOMNET = URL_HOST + "Phone/GetBooingDocuments";

    // 获取验证码

    public static final String GETPHONSECODE = URL_HOST + "Admin/Phone/GetPhoneCode";

    // 获取提单方式

    public static final String BIISSUETYPE = URL_HOST + "Admin/Phone/BlIssueType";

    // 获取邮寄方式

    public static final String EXPRESSCOMPANY = URL_HOST + "Admin/Phone/GetExpressCompany";

    // 提交提单获取海运费

    public static final String BIllOFLADING = URL_HOST + "Admin/Phone/BillOfLading";

    // 空运列表

    public static final String AIRSERCH = URL_HOST + "AirFreight/PhoneAirLineSerch";

    // 空运详情

    public static final String AIRDETAIL = URL_HOST + "AirFreight/PhoneAirFreightInfo";

    // 获取港口名称

    public static final String AIRPORT = URL_HOST + "AirFreight/PhoneAirFullPort";


    // 航空公司

    public static final String AIRLINECOMPANY = URL_HOST + "AirFreight/PhoneAirlineCompany";


    // 拖车委托列表

    public static final String ARALLERSEARCH = URL_HOST + "Truck/PhoneTruckOrderSerch";


    // 拖车委托详情

    public static final String ARALLERDETAILL = URL_HOST + "Truck/PhoneTruckOrderInfo";


    // 修改密码

    public static final String UPDATEPASSWORD = URL_HOST + "Users/NewPwdPhone";

    // 审批详情

    public static final String APPROVALLONFO = URL_HOST + "Phone/GetHeadLinesApprovalInfo";

    // 拒绝审批

    public static final String APPROVALLONFOREFUSE = URL_HOST + "Phone/Approval";

    // 客服列表

    public static final String CUSTOMERSERVICEE = URL_HOST + "Phone/GetCustomerService";


    //****************************聊天模块****************************

    // 最近会话列表

    public static final String CHATRECENTHISTORYS = URL_CHAT_HOST + "api/ImHistory/RecentHistorys";

    // 上传文件

    public static final String CHATFILEUPLOAD = URL_CHAT_HOST + "api/Files";

    // 好友列表

    public static final String CHATFOLLWOUSERS = URL_CHAT_HOST + "api/users/followusers";

    // 请求

    public static final String CHATFOLLWAPPLY = URL_CHAT_HOST + "api/users/followapply";


    // 搜索、请求、获取全部用户信息

    public static final String CHATALLUSERS = URL_CHAT_HOST + "api/users/GetAllorFollowUsers";

    // 只搜索好友和同公司用户

    public static final String CHATFOLLOWANDCOMPANYUSER = URL_CHAT_HOST + "api/users/GetFollowAndCompanyUser";

    // 获取群房间jid

    public static final String CHATROOMID = URL_CHAT_HOST + "api/imMucRoom/BuildingRoomJid";

    // 群增加新人

    public static final String CHATADDOFMUCMEMBERS = URL_CHAT_HOST + "api/OfMucMember/AddOfMucMembers";

    // 登录

    public static final String CHATLOGN = URL_CHAT_HOST + "api/user/wpflogin";

    // 登录（v2）
    public static final String CHATLOGN2 = URL_CHAT_HOST + "api/v2/user/wpflogin";

    // 获取已经关注的公司列表

    public static final String CHATFOLLOWCOMPANY =  URL_CHAT_HOST + "api/company/GetFollowCompanies";

    // 取消关注公司

    public static final String CHATUNFOLLOWCOMPNAY =  URL_CHAT_HOST + "api/ImFollowCompany/CancleFollowCompany";

    // 获取群聊列表

    public static final String CHATGETROOMS =  URL_CHAT_HOST + "api/imMucRoom/GetRooms";

    // 获取未关注的公司列表

    public static final String CHATUNCOMPANIES =  URL_CHAT_HOST + "api/company/GetNotFollowCompanies";

    // 设置公司关注

    public static final String CHATSETFOLLOWCOMPANY =  URL_CHAT_HOST + "api/ImFollowCompany/SetFollowCompany";

    // 获取公司EpodId

    public static final String EPODID = URL_HOST + "OceanFreight/GetCompanyEpodId";


    // 认证图片判断用户权限

    public static final String CHATALLOWACCESSUSERINFO =  URL_CHAT_HOST + "api/users/GetAllowAccessUserInfo";

    // 获取群组成员列表

    public static final String CHATGROUPMEMBERS =  URL_CHAT_HOST + "api/users/groupusers";

    // 群组删除成员

    public static final String DELETEGROUPMEMBERS =  URL_CHAT_HOST + "api/OfMucMember/DeleteOfMucMembers";

    // 判断名片及好有卡在线状态

    public static final String CAHTISUSERLISTONLINE =  URL_CHAT_HOST + "api/users/IsUserListOnline";

    // 群重命名

    public static final String RENAMEGROUP =  URL_CHAT_HOST + "api/imMucRoom/SetMucRoomRename";

    // 用户状态

    public static final String CHATATTENDANCE =  URL_CHAT_HOST + "api/users/AttendanceFailedFollowApply";

    // 用户信息详情

    public static final String CHATUSERINFO =  URL_CHAT_HOST + "api/users/userinfo";

    // 开启长连接
    public static final String STARTIMSERVICE = URL_CHAT_HOST + "api/users/GetService";

    // 单聊消息记录
    public static final String NEARCHATHISTORYMSG = URL_CHAT_HOST + "api/ImHistory/SearchNearRecords";

    // 获取小助手
    public static final String HELPDESK = URL_CHAT_HOST + "api/users/gethelper";

    // 单聊发送，接收 通知到日志
    public static final String SINGLELOG = URL_CHAT_HOST + "api/Log/AddSingleFriendRecord";

    // 群聊发送 通知到日志
    public static final String SINGEGROUPLOG = URL_CHAT_HOST+"api/Log/AddSingleGroupRecord";

    //群聊接收 通知到日志
    public static final String BATCHGROUPLOG = URL_CHAT_HOST+"api/Log/AddBatchGroupRecord";

    // 删除会话记录
    public static final String DELETEGROUP = URL_CHAT_HOST+"api/ImHistory/DeleteHistory";

    // 获取第三方推送消息
    public static final String GETPUSHMSG = URL_HOST+"Phone/GetImNoticeDetails";


    // 腾讯
    public static final String TENCENT_ID = "YOUR_TENCENT_APP_ID";

    //微博
    public static final String WBAPP_KEY = "YOUR_WEIBO_APP_KEY";

    // 应用的重定向URL
    public final static String WBREDIRECT_URL = "http://www.sina.com";

    /**
     * 应用接入微博开放平台所申请的高级权限
     */
    public   static final String WBSCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

 }
