package core.network.intf;

/**
 * Stand-in for the channel SDK's network layer (TSYSDK, not served here): a screen that owns
 * requests, told when it pauses so that its requests can be cancelled.
 */
public interface RequestController {

    void onContextPause();
}
