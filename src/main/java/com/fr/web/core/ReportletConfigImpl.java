/*
 * Empty implementation of ReportletConfig with no fields or behavior.
 */
package com.fr.web.core;

import com.fr.web.ReportletConfig;

public class ReportletConfigImpl implements ReportletConfig {

}
