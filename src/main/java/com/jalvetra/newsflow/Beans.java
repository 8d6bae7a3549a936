/*
 * Empty class with no fields or methods; nothing here holds state or behaviour.
 */
package com.jalvetra.newsflow;

public class Beans {
}
