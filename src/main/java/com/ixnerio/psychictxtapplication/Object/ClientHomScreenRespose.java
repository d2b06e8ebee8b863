/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.ixnerio.psychictxtapplication.Object;

public class ClientHomScreenRespose {
}
