// Stand-in for the mobile7 offers SDK's app info (the SDK is served by no registry).
package cn.android.vip.feng.devinfo;

public class DevOnlyInfo {
}
