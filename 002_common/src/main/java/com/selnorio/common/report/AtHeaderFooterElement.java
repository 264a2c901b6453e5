package com.selnorio.common.report;

import java.io.Serializable;

/**
 * A header or footer handed to a page through PageHeaderFooterRenderer.
 */
public class AtHeaderFooterElement implements Serializable
{
}//class AtHeaderFooterElement
