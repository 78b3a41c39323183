/*
 * Empty package-private class with no members or behavior.
 */
package com.milelia.rec.screen.media.encoder;

class EncoderStub {
}
