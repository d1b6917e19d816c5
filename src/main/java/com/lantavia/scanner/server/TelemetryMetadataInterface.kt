/*
 * Declares a one-method contract whose implementers return a String from getTelemetryMetadata.
 */
package com.lantavia.scanner.server

interface TelemetryMetadataInterface {
    fun getTelemetryMetadata(): String
}
