package life.knowledge4.videotrimmer.a;

/** STAND-IN (see K4LVideoTrimmer): the trimmer's video listener; h() when the video is ready. */
public interface d {
    void h();
}
