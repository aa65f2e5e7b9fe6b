package com.cydelix.sk2.find;

import com.cydelix.sk2.video.VideoTestBase;

/** The find tests use the video area's steps. */
public abstract class FindTestBase extends VideoTestBase {
}
