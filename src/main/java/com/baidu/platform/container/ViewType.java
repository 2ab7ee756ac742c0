/*
 * Lists the container's screens, each with the integer id that ContainerLauncher.showView puts
 * into the launch intent to select it.
 */
package com.baidu.platform.container;

public enum ViewType {
    VT_FloatView(308),
    VT_AnnounceView(309),
    VT_BDUserLoginView(101),
    VT_BDUserRegisterView(111),
    VT_BDForgetPswView(112),
    VT_BDFixPswView(113),
    VT_BDBindPhoneView(114),
    VT_BDUpgradeView(118),
    VT_BDBindLoginView(119),
    VT_BD91ForgetPsw(115),
    VT_BDTYEPLAYERVIEW(116),
    VT_BD91FIXPSW(117),
    VT_BDExtendView(120);

    public final int viewId;

    private ViewType(int viewId) {
        this.viewId = viewId;
    }
}
