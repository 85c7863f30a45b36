/*
 * Typed JamendoResponse for radio requests; PlayerActivity maps its first result onto RadioStream.
 */
package com.fa.sonatic.api.Responses;

public class RadioResponse extends JamendoResponse {
}
