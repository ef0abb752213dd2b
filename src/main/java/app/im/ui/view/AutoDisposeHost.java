package app.im.ui.view;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Something with a lifecycle whose streams end with it: `.as(bindAutoDispose())`.
 */
public interface AutoDisposeHost {
    <X> AutoDisposeConverter<X> bindAutoDispose();
}
