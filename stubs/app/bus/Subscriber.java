/*
 * Part of the video-player stand-in (see com.halilibo.bvpkotlin.BetterVideoPlayer): the type of the
 * player's event callback. The app's EventSubscriber listens to no event, so it has no members.
 */
package app.bus;

public interface Subscriber {
}
