// Stand-in for the view library's ComponentType enum (kinds of document components).
package com.amazon.apl.enums;

public enum ComponentType {
    kComponentTypeContainer,
    kComponentTypeEditText,
    kComponentTypeExtension,
    kComponentTypeFrame,
    kComponentTypeImage,
    kComponentTypePager,
    kComponentTypeRiveAnimation,
    kComponentTypeText,
    kComponentTypeVectorGraphic,
    kComponentTypeVideo
}
