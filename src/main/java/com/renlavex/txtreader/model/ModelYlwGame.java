/*
 * Empty Serializable class with no fields or methods.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelYlwGame implements Serializable {
}
