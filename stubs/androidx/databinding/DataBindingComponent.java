/*
 * Replacement for the per-app interface the data-binding compiler generates (no Gradle plugin runs
 * here). The app's layouts use no instance binding adapters, so it declares no getters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
