package com.fr.web;

/**
 * The configuration a reportlet is initialised with.
 */
public interface ReportletConfig {

}
