package com.milenor.fashionfenke.net;

/**
 * 网络服务相关常量
 */
public class NetConstants {

    // 登录
    public static final String USER_Login = "user/login";
    // 发送验证码
    public static final String USER_SENDVCODE = "user/sendVcode";
    // 注册
    public static final String USER_REGISTER = "user/register";
    // 修改个人资料
    public static final String USER_MODIFYUSER = "user/modifyUser";
    // 资讯首页
    public static final String NEWS_HOME = "news/home";
    // 品牌专栏
    public static final String NEWS_GETZAMBIANEWS = "news/getZambiaNews";
    // 根据标签获取资讯列表
    public static final String NEWS_FINDNEWSBYTAG = "news/findNewsByTag";
    // 精品推荐
    public static final String BLOCKBUSTERS = "blockbusters";
    // 获取商品详情
    public static final String PRODUCT_GETPRODUCTINFORMATION = "product/getProductInformation";
    // 获取商品类目
    public static final String PRODUCT_GETALLCATEGORYS = "product/getAllCategorys";
    // 获取精选商品
    public static final String PRODUCT_GETCHOICEPRODUCTS = "product/getChoiceProducts";

    // 根据标签获取商品列表
    public static final String PRODUCT_FINDPRODUCTSBYTAG = "product/findProductsByTag";
    // 首页
    public static final String FIRST_HOME = "home";

    // 获取设计师商品
    public static final String PRODUCT_FINDDESIGNERPRODUCTS = "product/findDesignerProducts";
    // 根据性别获取设计师商品列表
    public static final String PRODUCT_FINDDESINGERPRODUCTSBYGENDER = "product/findDesingerProductsByGender";
    // 系统全局初始化
    public static final String SYSTEM_GLOBAL_INIT = "global/init";
    // 获取地址列表
    public static final String USER_GETDELIVERYADDRESS = "user/getDeliveryAddress";
    // 获取订单列表
    public static final String ORDER_LIST = "order/list";
    // 获取订单详情
    public static final String ORDER_DETAIL = "order/detail";
    // 退货
    public static final String ORDER_REFUND = "order/refund";
    // 获取待退货订单列表
    public static final String ORDER_TOREFUND  = "order/torefund";


    // 获取购物车列表
    public static final String CART_LIST = "cart/list";
    // 获取指定清单的商品
    public static final String CART_TOCOLLECT = "cart/toCollect";
    // 添加商品到购物车
    public static final String CART_ADD  = "cart/add";
    // 获取我的收藏列表
    public static final String MY_FAVIRATE = "product/getCollectionProducts";


    // 获取结算信息
    public static final String SETTLE_CHECKOUT = "settle/checkout";
    // 立即购买
    public static final String SETTLE_BUYNOW = "settle/buynow";
    // 新增收货地址
    public static final String USER_ADDDELIVERYADDRESS = "user/addDeliveryAddress";
    // 修改收货地址
    public static final String USER_MODIFYDELIVERYADDRESS = "user/modifyDeliveryAddress";
    // 删除收货地址
    public static final String USER_REMOVEDELIVERYADDRESS = "user/removeDeliveryAddress";
    // 文件上传
    public static final String FILE_UPLOAD = "file/upload";
    // 快递信息查询接口
    public static final String DELIVERY_QUERY = "delivery/query";
    // 上传用户身份证
    public static final String FILE_UPLOADIDCARD = "file/uploadIdcard?access_token=";


    // 订单检测
    public static final String ORDER_CHECK = "order/check";
    // 创建订单
    public static final String ORDER_CREATE = "order/create";
    // 订单确认
    public static final String ORDER_CONFIRM= "order/confirm";

    // 待处理订单列表
    public static final String ORDER_WAIT = "order/wait";


    // 获取支付信息
    public static final String PAY_GETPAYINFO = "pay/getpayinfo";


    // 扎币相关接口

    // 文章点赞
    public static final String USER_ADDARTICLEZAMBIA = "user/addArticleZambia";
    // 取消文章点赞
    public static final String USER_CANCELARTICLEZAMBIA = "user/cancelArticleZambia";
    // 获取本周资讯
    public static final String NEWS_GETWEEKNEWS = "news/getWeekNews";
    // 获取今日资讯
    public static final String NEWS_GETTODAYNEWS = "news/getTodayNews";
    // 资讯点赞
    public static final String NEWS_ADDNEWSZAMBIA = "news/addNewsZambia";
    // 取消资讯点赞
    public static final String NEWS_CANCELNEWSZAMBIA = "news/cancelNewsZambia";
    // 获取点赞文章
    public static final String USER_GETZAMBIAARTICLES = "user/getZambiaArticles";
    // 获取专栏博主列表
    public static final String USER_GETCOLUMNBLOGGERS = "user/getColumnBloggers";
    // 获取博主的文章列表
    public static final String USER_GETBLOGGERARTICLES = "user/getBloggerArticles";
    // 获取专栏文章列表
    public static final String USER_GETCOLUMNARTICLES = "user/getColumnArticles";
    // 获取所有设计师列表
    public static final String PROFUCT_GETALLDESIGNERS = "product/getAllDesigners";


    // 商品加入收藏夹
    public static final String PRODUCT_ADDCOLLECTIONPRODUCT = "product/addCollectionProduct";
    // 商品移除收藏夹
    public static final String PRODUCT_REMOVECOLLECTIONPRODUCT = "product/removeCollectionProduct";

    // 重置用户密码
    public static final String USER_RESETUSERPASSWD = "user/resetUserPasswd";
}
