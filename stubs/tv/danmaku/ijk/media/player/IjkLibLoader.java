// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), not served: plays nothing, reports its states.
package tv.danmaku.ijk.media.player;

/** What loads the player's native libraries; the app hands none (null), and nothing native is loaded here. */
public interface IjkLibLoader {
}
