package com.dalrevan.xmcontainer.util.containers;

import com.dalrevan.xmcontainer.XMContainerActivity;

/** One of the page classes that PageStackController hands out. */
public class Container60 extends XMContainerActivity {
}
