package com.rentevan.ojbgenerator.editor;

/**
 * The adapter that the property editor's input hands out.
 */
public class ImpartOJBGeneratorProperty {
}
