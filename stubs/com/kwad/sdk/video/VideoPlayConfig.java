// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): VideoPlayConfig, the play options of a video ad. The app
// passes none, so the stand-in carries no option.
package com.kwad.sdk.video;

public class VideoPlayConfig {
}
