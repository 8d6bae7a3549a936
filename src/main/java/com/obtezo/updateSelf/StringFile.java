/*
 * Holds the user-facing texts for the self-update dialogs: button labels plus title and message
 * for both the optional and the forced update prompt.
 */
package com.obtezo.updateSelf;

/**本文件包含本模块使用到的字符串常量*/
public class StringFile {
 
     public final static String UPDATE_SELF_DIALOG_CONFIRM_BTN="升级";//确认升级按钮
     public final static String UPDATE_SELF_DIALOG_CANCAL_BTN="取消";//取消升级按钮
     public final static String UPDATE_SELF_DIALOG_TITLE="新版本";
     public final static String UPDATE_SELF_DIALOG_CONTENT="发现新版本，是否进行升级？";
     /**
      * The forced-update pair tells the user that the app cannot be used further without
      * upgrading.
      */
     public final static String UPDATE_SELF_FROCEDIALOG_TITLE="新版本";
     public final static String UPDATE_SELF_FORCEDIALOG_CONTENT="必须升级新版本，否则无法继续使用!";
}
