// Stand-in for the mobile7 offers SDK's listener (the SDK is served by no registry).
package cn.android.vip.feng.devlistener;

import cn.android.vip.feng.devinfo.DevOnlyInfo;

import java.util.List;

public interface DevListener {
    void onDumutipleInfo(List infoList);

    void onSingleInfo(DevOnlyInfo devOnlyInfo);

    void onDevSucceed(int result);

    void onDevFailed(String message);
}
