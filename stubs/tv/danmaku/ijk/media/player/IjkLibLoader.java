// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), not served: plays nothing, reports its states.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
