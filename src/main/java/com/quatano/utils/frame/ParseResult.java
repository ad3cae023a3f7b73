package com.quatano.utils.frame;

/**
 * Result of parsing one header: a packet was emitted, the header was rejected, or more bytes are
 * needed.
 */
enum ParseResult {
    True,
    False,
    More // not enough data
}
