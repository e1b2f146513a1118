package com.belbebex.protocal;
