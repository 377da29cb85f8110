package y;

import androidx.core.internal.view.SupportMenuItem;

public interface cCAXdSNlT5eH2 extends SupportMenuItem {
}
