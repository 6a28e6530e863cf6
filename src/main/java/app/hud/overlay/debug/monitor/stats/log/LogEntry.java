/*
 * Plain holder that pairs a log level tag with its message text; both fields are public and can be
 * changed.
 */
package app.hud.overlay.debug.monitor.stats.log;

/**
 * 一条日志：级别标签和文本
 */
public class LogEntry {
    public String tag;
    public String text;

    public LogEntry(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }
}
