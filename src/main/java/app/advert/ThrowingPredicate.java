package app.advert;

public interface ThrowingPredicate {
    boolean test(String value) throws Exception;
}
