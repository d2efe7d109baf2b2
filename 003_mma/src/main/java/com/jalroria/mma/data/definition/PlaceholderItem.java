package com.jalroria.mma.data.definition;

/**
 * Stands for a value that is not taken from a fixed list of allowed values.
 */
public class PlaceholderItem {}
