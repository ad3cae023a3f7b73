/*
 * Parse outcome: a packet was read, the bytes are invalid, or more input is needed.
 */
package com.quatano.utils.media;

enum MatchResult {
    True, False, More
}
