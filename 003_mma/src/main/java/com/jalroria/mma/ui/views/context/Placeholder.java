/*
 * Empty class with no members or behaviour of its own.
 */
package com.jalroria.mma.ui.views.context;

public class Placeholder 
{
}
