/*
 * Collects shared constants: a settings name, integer request codes, image file suffixes,
 * message-type bytes, request-status codes, a page size, and point states. Fields of an interface
 * are implicitly public static final, and these primitive and String values are compile-time
 * constants, so callers compile them in. A change here therefore takes effect only in code that is
 * recompiled.
 */
package cwvs.greatneed.httpUtil;

/**
 * 系统常量
 *
 */
public interface SysConstant {
    public static final String SETTING_GLOBAL = "Global";

    /**
     * The integer codes in this group all differ from one another, so a comparison against one
     * never matches another.
     */
    public static final int ALBUM_BACK_DATA = 5;
    public static final int ALBUM_BACK_PERSON_DATA = 7;
    public static final int CROP_PICTURE_DATA = 9;
    public static final int VIDEO_DATA = 1024;

    public static final int LOCATION_DATA = 2012;

    public static final int CAMERA_WITH_DATA = 3023;
    public static final String AVATAR_APPEND_32 = "_32x32.jpg";
    public static final String AVATAR_APPEND_100 = "_100x100.jpg";
    public static final String AVATAR_APPEND_200 = "_200x200.jpg";
    public static final String AVATAR_APPEND_120 = "_100x100.jpg";
    public static final int FILE_SAVE_TYPE_IMAGE = 0x13;


    // 消息类型
    public static final byte MESSAGE_TYPE_REGIN = 0;// 单据消息
    public static final byte MESSAGE_TYPE_TRANS = 1;// 转账消息
    public static final byte MESSAGE_TYPE_SYSTEM = 2;// 公告消息
    /**
     * The message types are the bytes 0, 1, 2 and 4; no constant here uses 3.
     */
    public static final byte MESSAGE_TYPE_SETTL = 4;// 结算消息

    // 数据请求状态
    public final static int REQUEST_SUCCESS = 200; //数据加载成功
    public final static int NOT_MORE_DATA = 201; // 无更多数据
    public final static int SERVER_BUSY = 300; //返回错误消息
    public final static int SERVER_ERROR = 500; //返回错误消息

    /**
     * Page size of 20 items per fetch.
     */
    public static final int MSG_CNT_PER_PAGE = 20;  // 每次分页读取条数

    // 点状态
    public final static int POINT_STATE_NORMAL = 0x00000000; //默认状态
    /**
     * The point states are 0, 1 and 2, written in hexadecimal.
     */
    public final static int POINT_STATE_SELECTED = 0x00000001; //选中状态
    public final static int POINT_STATE_WRONG = 0x00000002; //错误状态
}
