/*
 * The kinds of cache change: adding an element or updating its state.
 */
package com.lantavia.scanner

enum class CacheOperation {
    ADD_ELEMENT,
    UPDATE_ELEMENT_STATE
}
