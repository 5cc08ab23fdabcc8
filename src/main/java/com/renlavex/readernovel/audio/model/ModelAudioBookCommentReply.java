/*
 * Declares no members; instances carry no data, only the Serializable marker.
 */
package com.renlavex.readernovel.audio.model;

import java.io.Serializable;

public class ModelAudioBookCommentReply implements Serializable {
}
