package com.fr.design.plugin;

/**
 * Empty defaults, so subclasses override only the steps they use.
 */
public class AbstractPlugInIniter implements PlugInIniter {
    /**
     * 初始化插件.
     *
     * @param args 参数
     */
    public void init(String[] args) {
    }

    /**
     * 运行插件.
     *
     * @param args 参数
     */
    public void run(String[] args) {
    }
}
