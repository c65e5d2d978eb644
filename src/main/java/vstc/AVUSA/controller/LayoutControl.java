/*
 * Keeps the home list's camera rows in position order, with big rows and small rows in separate
 * lists. It also holds one static settings-click callback shared by all instances, so whichever
 * screen set it last receives every settings click.
 */
package vstc.AVUSA.controller;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.widgets.BigCamearLayout;
import vstc.AVUSA.widgets.SmallCamearLayout;

/**
 * 首页摄像机列表的各项布局 (大图 / 小图), 按位置存放; 点设置时交给 OnOtherOpCallBack
 */
public class LayoutControl {

    public List<BigCamearLayout> listBigs = new ArrayList<BigCamearLayout>();
    public List<SmallCamearLayout> listSmalls = new ArrayList<SmallCamearLayout>();

    private static OnOtherOpCallBack onOtherOpCallBack;

    public interface OnOtherOpCallBack {
        void onClickSetting(int pos, String did, Intent intent);
    }

    public static OnOtherOpCallBack getOnOtherOpCallBack() {
        return onOtherOpCallBack;
    }

    public static void setOnOtherOpCallBack(OnOtherOpCallBack callBack) {
        onOtherOpCallBack = callBack;
    }

    /**
     * Returns null for a position outside listBigs. In small mode MenuIndexFragment leaves
     * listBigs empty, so every position gives null there.
     */
    public BigCamearLayout getCameraLayout(int pos) {
        if (pos < 0 || pos >= listBigs.size()) {
            return null;
        }
        return listBigs.get(pos);
    }
}
