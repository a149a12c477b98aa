package com.fr.report.render;

/**
 * Base of the function renders.
 */
public abstract class AbstractFunctionRender implements FunctionRender {
}
