package life.knowledge4.videotrimmer.interfaces;

/** STAND-IN (see K4LVideoTrimmer): the trimmer's video listener, told when the video is ready. */
public interface OnK4LVideoListener {
    void onVideoPrepared();
}
