/*
 * Bundles a SurfaceHolder with exactly one of two controller kinds, a MediaController or a
 * VideoControllerView, chosen by which constructor is called.
 */
package com.mideren.mideren.bootstrap.core;

import android.view.SurfaceHolder;
import android.widget.MediaController;

import com.mideren.mideren.bootstrap.ui.view.VideoControllerView;

public class SurfaceEvent {
    public MediaController mediaController;
    public VideoControllerView videoControllerView;
    SurfaceHolder surfaceHolder;

    /**
     * Leaves videoControllerView null, so receivers must check which controller field is set.
     */
    public SurfaceEvent(SurfaceHolder holder, MediaController media) {
        surfaceHolder = holder;
        mediaController = media;
    }

    /**
     * Leaves mediaController null, the mirror of the other constructor.
     */
    public SurfaceEvent(SurfaceHolder holder, VideoControllerView vc) {
        surfaceHolder = holder;
        videoControllerView = vc;
    }
}
