package androidx.databinding;

/** Normally generated per app by the data-binding compiler; this app binds no adapters through it. */
public interface DataBindingComponent {
}
