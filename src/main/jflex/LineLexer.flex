package dev.kikugie.stitcher.issue.lines;

import dev.kikugie.stitcher.antlr.flex.FlexLexer;

%%

%public
%class LineLexer
%implements FlexLexer<LineToken>
%function advance
%type LineToken
%unicode
%char

%{
    public int getTokenEnd() {
        return (int) yychar + yylength();
    }
%}

%%

\R  { return LineToken.INSTANCE; }
[^] { }
