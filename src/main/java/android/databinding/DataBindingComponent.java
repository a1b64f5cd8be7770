package android.databinding;

/**
 * What the data-binding build generates: the component of binding adapters (the app has none).
 */
public interface DataBindingComponent {
}
