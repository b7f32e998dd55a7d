package toaster;

/** @description
 * Listen to results modifications
 */
public interface ResultListener{
  /**
   * Receives the raw response text. CallerIdentifier treats the value "nonet" as its own case.
   */
  public void onResult(String result);
}
