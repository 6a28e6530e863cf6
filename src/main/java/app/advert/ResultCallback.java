package app.advert;

public interface ResultCallback {
    void onResult(String result,boolean f);
}
