// Stand-in for the view library's PackageRequest: a request for one package of a document.
package com.amazon.apl.android;

public class PackageRequest {
}
