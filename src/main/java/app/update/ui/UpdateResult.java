package app.update.ui;

public class UpdateResult {
    public int status = -2;

    public String message;

    public int code;
}
