/*
 * Declares an empty package-private class with no members.
 */
package com.milelia.rec.screen.media.encoder;

class EncoderMarker {
}
